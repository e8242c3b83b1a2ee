/*
 * Holds one committee record as plain string fields, each with a getter and setter; every getter
 * returns exactly what was last set, or null before any set, and nothing is checked or converted.
 */
package liveon.does.com.pashupatinathsakhcustomer.Dao;

public class CommitteeDAO {


    /**
     * These five fields and the five declared at the end of the class back the ten accessor pairs;
     * each h-prefixed field sits beside its plain counterpart, and no link is kept between them.
     */
    private String committeeid,committeename,committeedetails,committeepic,hcommitteename;

    public String getHcommitteename() {
        return hcommitteename;
    }

    public void setHcommitteename(String hcommitteename) {
        this.hcommitteename = hcommitteename;
    }

    public String getCommitteeid() {
        return committeeid;
    }

    public void setCommitteeid(String committeeid) {
        this.committeeid = committeeid;
    }

    public String getCommitteename() {
        return committeename;
    }

    public void setCommitteename(String committeename) {
        this.committeename = committeename;
    }

    public String getCommitteedetails() {
        return committeedetails;
    }

    public void setCommitteedetails(String committeedetails) {
        this.committeedetails = committeedetails;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHlocation() {
        return hlocation;
    }

    public void setHlocation(String hlocation) {
        this.hlocation = hlocation;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getHdesignation() {
        return hdesignation;
    }

    public void setHdesignation(String hdesignation) {
        this.hdesignation = hdesignation;
    }

    /**
     * mobno is a String, so leading zeros or symbols are kept as given.
     */
    public String getMobno() {
        return mobno;
    }

    public void setMobno(String mobno) {
        this.mobno = mobno;
    }

    public String getCommitteepic() {
        return committeepic;
    }

    public void setCommitteepic(String committeepic) {
        this.committeepic = committeepic;
    }

    /**
     * These are declared after the methods that use them, and field order in Java has no effect on
     * access.
     */
    private String location,hlocation,designation,hdesignation,mobno;
}
