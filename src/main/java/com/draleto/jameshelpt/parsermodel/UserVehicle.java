/*
 * Holds one vehicle's details as strings, plus an int position, a list of image URLs and a list of
 * UserVehicleAlbum entries, and carries them between Android components through a Parcel.
 * writeToParcel writes every field in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in exactly that sequence, so the two methods
 * together define one format. Nested albums are delegated to UserVehicleAlbum's own parcel methods
 * through its CREATOR. The getters and setters only read or replace fields, with no checks or
 * conversion.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserVehicle implements Parcelable {
    /**
     * Every value here is a String, counts and measures included, so nothing in this class
     * validates or converts them; any of them may be null both before and after a parcel round
     * trip, since writeString accepts null and readString returns it.
     */
    private String model, launchYear, lpNumber, albumID, vehicleID, brand, endUserID, photoUrl, uitvoeringen, isProfileImage, apk,
            brandstof1 = null,
            brandstof2 = null,
            kleur1 = null,
            maximaleConstructiesnelheid = null,
            cilinderinhoud = null,
            aantalCilinders = null,
            vermogenKw = null,
            massaLeegVoertuig = null,
            massaRijklaar = null,
            massaRijklaarText = null,
            maximumMassa = null,
            maximumMassaText = null,
            maximumMassaOngeremd = null,
            maximumMassaGeremd = null,
            aantalDeuren = null,
            aantalZitplaatsen = null,
            aantalWielen = null,
            voertuigClassificatie = null,
            emissieCode = null,
            emissieCodeText = null,
            wielbasis = null,
            catalogusPrijs = null;

    /**
     * Defaults to 0 and is the first value in the parcel, and the only field written with writeInt
     * rather than writeString.
     */
    private int posProfileImage = 0; //posisi profile img di album

    /**
     * Null until set or unparcelled; a null list survives a round trip as null, because
     * writeStringList marks it with a length of -1 and createStringArrayList turns that back into
     * null.
     */
    private ArrayList<String> listImageUrls = null;
    private String variabelOnderhoud = null,
                    variabelOnderhoudText = null,
                    bandenmaat = null,
                    snelheidsindex = null,
                    loadindex = null,
                    runFlat = null,
                    snelheidsindexText = null,
                    loadindexText = null,
                    runFlatText = null,
                    kleineBeurt = null,
                    groteBeurt = null;

    /**
     * The empty-list initializer runs before the Parcel constructor body, which then replaces it
     * with whatever the parcel holds, so an unparcelled vehicle carries null here if null was
     * written.
     */
    private ArrayList<UserVehicleAlbum> listAlbum = new ArrayList<>();

    /**
     * The only constructor, so every instance is built from a Parcel. Reads must mirror
     * writeToParcel exactly: the int, then 33 strings, the string list, 11 more strings and
     * finally the album list. Inserting, removing or reordering a field on one side alone shifts
     * every later read, so fields silently receive their neighbours' values.
     */
    protected UserVehicle(Parcel in) {
        // Read first because it is written first; reading it as a string instead would consume the
        // wrong bytes and misalign everything after it.
        posProfileImage = in.readInt();
        model = in.readString();
        launchYear = in.readString();
        lpNumber = in.readString();
        albumID = in.readString();
        vehicleID = in.readString();
        brand = in.readString();
        endUserID = in.readString();
        photoUrl = in.readString();
        uitvoeringen = in.readString();
        isProfileImage = in.readString();
        apk = in.readString();
        brandstof1 = in.readString();
        brandstof2 = in.readString();
        kleur1 = in.readString();
        maximaleConstructiesnelheid = in.readString();
        cilinderinhoud = in.readString();
        aantalCilinders = in.readString();
        vermogenKw = in.readString();
        massaLeegVoertuig = in.readString();
        massaRijklaar = in.readString();
        massaRijklaarText = in.readString();
        maximumMassa = in.readString();
        maximumMassaText = in.readString();
        maximumMassaOngeremd = in.readString();
        maximumMassaGeremd = in.readString();
        aantalDeuren = in.readString();
        aantalZitplaatsen = in.readString();
        aantalWielen = in.readString();
        voertuigClassificatie = in.readString();
        emissieCode = in.readString();
        emissieCodeText = in.readString();
        wielbasis = in.readString();
        catalogusPrijs = in.readString();
        // Sits between catalogusPrijs and variabelOnderhoud on both sides; it yields a new list,
        // or null when a null list was written.
        listImageUrls = in.createStringArrayList();
        variabelOnderhoud = in.readString();
        variabelOnderhoudText = in.readString();
        bandenmaat = in.readString();
        snelheidsindex = in.readString();
        loadindex = in.readString();
        runFlat = in.readString();
        snelheidsindexText = in.readString();
        loadindexText = in.readString();
        runFlatText = in.readString();
        kleineBeurt = in.readString();
        groteBeurt = in.readString();
        // Each album is rebuilt by UserVehicleAlbum.CREATOR, so that class's read order must also
        // stay in step with its own writeToParcel for this list and anything after it to decode.
        listAlbum = in.createTypedArrayList(UserVehicleAlbum.CREATOR);
    }

    /**
     * Android reads this static field to rebuild instances: createFromParcel hands the parcel to
     * the constructor above, and newArray returns an array of the requested size whose slots are
     * all null.
     */
    public static final Creator<UserVehicle> CREATOR = new Creator<UserVehicle>() {
        @Override
        public UserVehicle createFromParcel(Parcel in) {
            return new UserVehicle(in);
        }
        @Override
        public UserVehicle[] newArray(int size) {
            return new UserVehicle[size];
        }
    };

    /**
     * This getter and the other two ...Text getters have no setters, so within this class their
     * values come only from the parcel constructor.
     */
    public String getMassaRijklaarText() {
        return massaRijklaarText;
    }
    public String getMaximumMassaText() {
        return maximumMassaText;
    }

    public String getEmissieCodeText() {
        return emissieCodeText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(posProfileImage);
        dest.writeString(model);
        dest.writeString(launchYear);
        dest.writeString(lpNumber);
        dest.writeString(albumID);
        dest.writeString(vehicleID);
        dest.writeString(brand);
        dest.writeString(endUserID);
        dest.writeString(photoUrl);
        dest.writeString(uitvoeringen);
        dest.writeString(isProfileImage);
        dest.writeString(apk);
        dest.writeString(brandstof1);
        dest.writeString(brandstof2);
        dest.writeString(kleur1);
        dest.writeString(maximaleConstructiesnelheid);
        dest.writeString(cilinderinhoud);
        dest.writeString(aantalCilinders);
        dest.writeString(vermogenKw);
        dest.writeString(massaLeegVoertuig);
        dest.writeString(massaRijklaar);
        dest.writeString(massaRijklaarText);
        dest.writeString(maximumMassa);
        dest.writeString(maximumMassaText);
        dest.writeString(maximumMassaOngeremd);
        dest.writeString(maximumMassaGeremd);
        dest.writeString(aantalDeuren);
        dest.writeString(aantalZitplaatsen);
        dest.writeString(aantalWielen);
        dest.writeString(voertuigClassificatie);
        dest.writeString(emissieCode);
        dest.writeString(emissieCodeText);
        dest.writeString(wielbasis);
        dest.writeString(catalogusPrijs);
        // Written between catalogusPrijs and variabelOnderhoud to match the read; writeStringList
        // stores the size and then each element.
        dest.writeStringList(listImageUrls);
        dest.writeString(variabelOnderhoud);
        dest.writeString(variabelOnderhoudText);
        dest.writeString(bandenmaat);
        dest.writeString(snelheidsindex);
        dest.writeString(loadindex);
        dest.writeString(runFlat);
        dest.writeString(snelheidsindexText);
        dest.writeString(loadindexText);
        dest.writeString(runFlatText);
        dest.writeString(kleineBeurt);
        dest.writeString(groteBeurt);
        // Last on both sides; each album writes itself through UserVehicleAlbum.writeToParcel, so
        // a change to that method changes this format too.
        dest.writeTypedList(listAlbum);
    }

    @Override
    public int describeContents() {
        // 0 signals that none of the written values are file descriptors.
        return 0;
    }

    /**
     * Like the ...Text getters, kleineBeurt and groteBeurt have no setters, so they hold only what
     * the parcel carried.
     */
    public String getKleineBeurt() {
        return kleineBeurt;
    }

    public String getGroteBeurt() {
        return groteBeurt;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through
     * getListImageUrls and are what writeToParcel sends.
     */
    public void setListImageUrls(ArrayList<String> listImageUrls) {
        this.listImageUrls = listImageUrls;
    }

    public String getVariabelOnderhoud() {
        return variabelOnderhoud;
    }

    public void setVariabelOnderhoud(String variabelOnderhoud) {
        this.variabelOnderhoud = variabelOnderhoud;
    }

    public String getVariabelOnderhoudText() {
        return variabelOnderhoudText;
    }

    public void setVariabelOnderhoudText(String variabelOnderhoudText) {
        this.variabelOnderhoudText = variabelOnderhoudText;
    }

    public String getBandenmaat() {
        return bandenmaat;
    }

    public void setBandenmaat(String bandenmaat) {
        this.bandenmaat = bandenmaat;
    }

    public String getSnelheidsindex() {
        return snelheidsindex;
    }

    public void setSnelheidsindex(String snelheidsindex) {
        this.snelheidsindex = snelheidsindex;
    }

    public String getLoadindex() {
        return loadindex;
    }

    public void setLoadindex(String loadindex) {
        this.loadindex = loadindex;
    }

    public String getRunFlat() {
        return runFlat;
    }

    public void setRunFlat(String runFlat) {
        this.runFlat = runFlat;
    }

    public String getSnelheidsindexText() {
        return snelheidsindexText;
    }

    public void setSnelheidsindexText(String snelheidsindexText) {
        this.snelheidsindexText = snelheidsindexText;
    }

    public String getLoadindexText() {
        return loadindexText;
    }

    public void setLoadindexText(String loadindexText) {
        this.loadindexText = loadindexText;
    }

    public String getRunFlatText() {
        return runFlatText;
    }

    public void setRunFlatText(String runFlatText) {
        this.runFlatText = runFlatText;
    }

    /**
     * Returns the field itself, not a copy, so a caller's additions or removals change this
     * vehicle's state.
     */
    public ArrayList<String> getListImageUrls() {
        return listImageUrls;
    }

    public String getBrandstof1() {
        return brandstof1;
    }

    public void setBrandstof1(String brandstof1) {
        this.brandstof1 = brandstof1;
    }

    public String getBrandstof2() {
        return brandstof2;
    }

    public void setBrandstof2(String brandstof2) {
        this.brandstof2 = brandstof2;
    }

    public String getKleur1() {
        return kleur1;
    }

    public void setKleur1(String kleur1) {
        this.kleur1 = kleur1;
    }

    public String getMaximaleConstructiesnelheid() {
        return maximaleConstructiesnelheid;
    }

    public void setMaximaleConstructiesnelheid(String maximaleConstructiesnelheid) {
        this.maximaleConstructiesnelheid = maximaleConstructiesnelheid;
    }

    public String getCilinderinhoud() {
        return cilinderinhoud;
    }

    public void setCilinderinhoud(String cilinderinhoud) {
        this.cilinderinhoud = cilinderinhoud;
    }

    public String getAantalCilinders() {
        return aantalCilinders;
    }

    public void setAantalCilinders(String aantalCilinders) {
        this.aantalCilinders = aantalCilinders;
    }

    public String getVermogenKw() {
        return vermogenKw;
    }

    public void setVermogenKw(String vermogenKw) {
        this.vermogenKw = vermogenKw;
    }

    public String getMassaLeegVoertuig() {
        return massaLeegVoertuig;
    }

    public void setMassaLeegVoertuig(String massaLeegVoertuig) {
        this.massaLeegVoertuig = massaLeegVoertuig;
    }

    public String getMassaRijklaar() {
        return massaRijklaar;
    }

    public void setMassaRijklaar(String massaRijklaar) {
        this.massaRijklaar = massaRijklaar;
    }

    public String getMaximumMassa() {
        return maximumMassa;
    }

    public void setMaximumMassa(String maximumMassa) {
        this.maximumMassa = maximumMassa;
    }

    public String getMaximumMassaOngeremd() {
        return maximumMassaOngeremd;
    }

    public void setMaximumMassaOngeremd(String maximumMassaOngeremd) {
        this.maximumMassaOngeremd = maximumMassaOngeremd;
    }

    public String getMaximumMassaGeremd() {
        return maximumMassaGeremd;
    }

    public void setMaximumMassaGeremd(String maximumMassaGeremd) {
        this.maximumMassaGeremd = maximumMassaGeremd;
    }

    public String getAantalDeuren() {
        return aantalDeuren;
    }

    public void setAantalDeuren(String aantalDeuren) {
        this.aantalDeuren = aantalDeuren;
    }

    public String getAantalZitplaatsen() {
        return aantalZitplaatsen;
    }

    public void setAantalZitplaatsen(String aantalZitplaatsen) {
        this.aantalZitplaatsen = aantalZitplaatsen;
    }

    public String getAantalWielen() {
        return aantalWielen;
    }

    public void setAantalWielen(String aantalWielen) {
        this.aantalWielen = aantalWielen;
    }

    public String getVoertuigClassificatie() {
        return voertuigClassificatie;
    }

    public void setVoertuigClassificatie(String voertuigClassificatie) {
        this.voertuigClassificatie = voertuigClassificatie;
    }

    public String getEmissieCode() {
        return emissieCode;
    }

    public void setEmissieCode(String emissieCode) {
        this.emissieCode = emissieCode;
    }

    public String getWielbasis() {
        return wielbasis;
    }

    public void setWielbasis(String wielbasis) {
        this.wielbasis = wielbasis;
    }

    public String getCatalogusPrijs() {
        return catalogusPrijs;
    }

    public void setCatalogusPrijs(String catalogusPrijs) {
        this.catalogusPrijs = catalogusPrijs;
    }

    public int getPosProfileImage() {
        return posProfileImage;
    }
    /**
     * No bounds check: any int, including a negative one or an index past the end of listAlbum, is
     * stored and parcelled unchanged.
     */
    public void setPosProfileImage(int posProfileImage) {
        this.posProfileImage = posProfileImage;
    }

    public String getApk(){
        return apk;
    }
    public void setApk(String apk){
        this.apk = apk;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getLaunchYear() {
        return launchYear;
    }
    public void setLaunchYear(String launchYear) {
        this.launchYear = launchYear;
    }
    public String getLpNumber() {
        return lpNumber;
    }
    public void setLpNumber(String lpNumber) {
        this.lpNumber = lpNumber;
    }
    public String getAlbumID() {
        return albumID;
    }
    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }
    public String getVehicleID() {
        return vehicleID;
    }
    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }
    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }
    public String getEndUserID() {
        return endUserID;
    }
    public void setEndUserID(String endUserID) {
        this.endUserID = endUserID;
    }
    public String getPhotoUrl() {
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    /**
     * Kept as a String rather than a boolean, so any text, including null, is accepted and passed
     * through the parcel as is.
     */
    public String getIsProfileImage() {
        return isProfileImage;
    }
    public void setIsProfileImage(String isProfileImage) {
        this.isProfileImage = isProfileImage;
    }
    /**
     * Returns the live list; albums a caller adds to it are included the next time writeToParcel
     * runs.
     */
    public ArrayList<UserVehicleAlbum> getListAlbum() {
        return listAlbum;
    }
    /**
     * Accepts null, which writeTypedList writes as an empty marker and the constructor reads back
     * as null rather than an empty list.
     */
    public void setListAlbum(ArrayList<UserVehicleAlbum> listAlbum) {
        this.listAlbum = listAlbum;
    }
    public String getUitvoeringen() {
        return uitvoeringen;
    }
    public void setUitvoeringen(String uitvoeringen) {
        this.uitvoeringen = uitvoeringen;
    }

}
