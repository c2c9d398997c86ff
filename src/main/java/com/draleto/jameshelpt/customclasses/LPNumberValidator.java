/*
 * Reformats six-character registration numbers into hyphenated groups. The grouping is chosen by
 * the positions of digits and letters.
 */
package com.draleto.jameshelpt.customclasses;

public class LPNumberValidator {

    /**
     * The two length tests together mean exactly six characters. Input that already has a hyphen,
     * or a different length, comes back only uppercased. A null input throws at toUpperCase.
     */
    public  String validateString(String lpNumber) {
        String strLP = lpNumber.toUpperCase();
        if (strLP.length()<=6 && strLP.length()>=6 && !strLP.contains("-")){
            if (strLP.length()==6){
                String formatteLP =checkNewFormat(strLP);
                strLP = formatteLP;
            }
        }
        return strLP;
    }

    /**
     * Builds a mask with 9 for each digit and X for anything else, then splits the number at fixed
     * places chosen by the mask. It expects at least six characters, or substring throws.
     */
    public  String checkNewFormat(String regNumber) {
        String maskId = "";
        for (char ch : (regNumber.toCharArray())) {
            String chStr = String.valueOf(ch);
            if (chStr.matches("\\d")) {
                maskId += "9";
            } else {
                maskId += "X";
            }
        }
        String formatedReg = null;
        // Example: "12ABC3" masks to 99XXX9 and becomes "12-ABC-3".
        if (maskId.equals("99XXX9") || maskId.equals("XX999X")) {
            formatedReg = regNumber.substring(0, 2).toUpperCase() + "-" + regNumber.substring(2, 5).toUpperCase() + "-" + regNumber.substring(5, 6).toUpperCase();
        } else if (maskId.equals("9XXX99") || maskId.equals("X999XX")) {
            formatedReg = regNumber.substring(0, 1).toUpperCase() + "-" + regNumber.substring(1, 4).toUpperCase() + "-" + regNumber.substring(4, 6).toUpperCase();
        } else if (maskId.equals("XXX99X") || maskId.equals("999XX9")) {
            formatedReg = regNumber.substring(0, 3).toUpperCase() + "-" + regNumber.substring(3, 5).toUpperCase() + "-" + regNumber.substring(5, 6).toUpperCase();
        } else if (maskId.equals("X99XXX") || maskId.equals("9XX999")) {
            formatedReg = regNumber.substring(0, 1).toUpperCase() + "-" + regNumber.substring(1, 3).toUpperCase() + "-" + regNumber.substring(3, 6).toUpperCase();
        } else {
            formatedReg = regNumber.substring(0, 2).toUpperCase() + "-" + regNumber.substring(2, 4).toUpperCase() + "-" + regNumber.substring(4, 6).toUpperCase();
        }
        return formatedReg;
    }
}
