/*
 * Holds one branch entry: its identifier and name, the concept and user it belongs to, and a
 * completion date. Each of the five String fields starts null and is reached through a plain
 * getter and setter with no checks.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataBranches {

    private String completedDate;

    private String branchID;

    private String conceptID;

    private String branchName;

    private String endUserID;

    public String getCompletedDate ()
    {
        return completedDate;
    }

    public void setCompletedDate (String completedDate)
    {
        this.completedDate = completedDate;
    }

    public String getBranchID ()
    {
        return branchID;
    }

    public void setBranchID (String branchID)
    {
        this.branchID = branchID;
    }

    public String getConceptID ()
    {
        return conceptID;
    }

    public void setConceptID (String conceptID)
    {
        this.conceptID = conceptID;
    }

    public String getBranchName ()
    {
        return branchName;
    }

    public void setBranchName (String branchName)
    {
        this.branchName = branchName;
    }

    public String getEndUserID ()
    {
        return endUserID;
    }

    public void setEndUserID (String endUserID)
    {
        this.endUserID = endUserID;
    }

    @Override
    public String toString()
    {
        // This prints all five fields in declaration order; any field that is unset shows as null,
        // for example "branchName = null".
        return "ClassPojo [completedDate = "+completedDate+", branchID = "+branchID+", conceptID = "+conceptID+", branchName = "+branchName+", endUserID = "+endUserID+"]";
    }

}
