/*
 * Formats a six-character postal code as four characters, a space and two characters, and
 * uppercases it.
 */
package com.draleto.jameshelpt.customclasses;

public class ZipCodeValidator {

    /**
     * Only an exact six-character string without a space is reformatted. Anything else comes back
     * just uppercased. A null input throws.
     */
    public  String validateString(String lpNumber) {
        String strLP = lpNumber.toUpperCase();
        if (strLP.length()<=6 && strLP.length()>=6 && !strLP.contains(" ")){
            if (strLP.length()==6){
                String formatteLP =checkNewFormat(strLP);
                strLP = formatteLP;
            }
        }
        return strLP;
    }

    /**
     * Both branches split a six-character input the same way. For example, "1234ab" becomes "1234
     * AB". Inputs of another length are only uppercased.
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
        String formatedReg = "";
        if (maskId.equals("9999XX")) {
            formatedReg = regNumber.substring(0, 4).toUpperCase() + " " + regNumber.substring(4, 6).toUpperCase();
        } else if(regNumber.length()==6){
            formatedReg = regNumber.substring(0, 4).toUpperCase() + " " + regNumber.substring(4, 6).toUpperCase();
        }else {
            formatedReg=regNumber.toUpperCase();
        }
        return formatedReg;
    }
}
