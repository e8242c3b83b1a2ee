/*
 * Carries one account row as sixteen string fields, each with a plain getter and setter. Amounts,
 * balances, dates, times and the interest rate all stay text, so any arithmetic or date handling
 * must parse them first.
 */
package liveon.does.com.pashupatinathsakhcustomer.Dao;

public class FDAccountDAO {
    /**
     * Nothing is validated or defaulted, so each field is null until its setter runs, and an empty
     * string from input stays empty.
     */
    private String accountNo,fdamount, accountid, accStatus, availBalance, lastTransDate, lastTransTime, transAmount,
    fschemeid, fschemename,acopendt,maturitydate, ifschemeid, ifschemename,intrate,v_type;

    public String getV_type() {
        return v_type;
    }

    public void setV_type(String v_type) {
        this.v_type = v_type;
    }

    /**
     * fdamount and availBalance are separate fields; neither is derived from the other or from
     * transAmount.
     */
    public String getFdamount() {
        return fdamount;
    }

    public void setFdamount(String fdamount) {
        this.fdamount = fdamount;
    }

    public String getAcopendt() {
        return acopendt;
    }

    public void setAcopendt(String acopendt) {
        this.acopendt = acopendt;
    }

    /**
     * acopendt and maturitydate keep whatever date format the source used; comparing them as
     * strings orders them correctly only if that format sorts lexically, as year-month-day does.
     */
    public String getMaturitydate() {
        return maturitydate;
    }

    public void setMaturitydate(String maturitydate) {
        this.maturitydate = maturitydate;
    }

    /**
     * A rate such as 7.5 arrives as the text 7.5 and must be parsed before it is used in any
     * calculation.
     */
    public String getIntrate() {
        return intrate;
    }

    public void setIntrate(String intrate) {
        this.intrate = intrate;
    }

    public String getFschemeid() {
        return fschemeid;
    }

    public void setFschemeid(String fschemeid) {
        this.fschemeid = fschemeid;
    }

    public String getFschemename() {
        return fschemename;
    }

    public void setFschemename(String fschemename) {
        this.fschemename = fschemename;
    }

    /**
     * The ifscheme pair has the same shape as the fscheme pair, and the class keeps the two
     * independent.
     */
    public String getIfschemeid() {
        return ifschemeid;
    }

    public void setIfschemeid(String ifschemeid) {
        this.ifschemeid = ifschemeid;
    }

    public String getIfschemename() {
        return ifschemename;
    }

    public void setIfschemename(String ifschemename) {
        this.ifschemename = ifschemename;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getAvailBalance() {
        return availBalance;
    }

    public void setAvailBalance(String availBalance) {
        this.availBalance = availBalance;
    }

    public String getLastTransDate() {
        return lastTransDate;
    }

    public void setLastTransDate(String lastTransDate) {
        this.lastTransDate = lastTransDate;
    }

    public String getLastTransTime() {
        return lastTransTime;
    }

    public void setLastTransTime(String lastTransTime) {
        this.lastTransTime = lastTransTime;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }
}
