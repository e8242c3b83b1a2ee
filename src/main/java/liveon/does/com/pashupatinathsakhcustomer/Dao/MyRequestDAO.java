/*
 * Holds one request record as four strings with matching getters and setters that store and return
 * values unchanged.
 */
package liveon.does.com.pashupatinathsakhcustomer.Dao;

public class MyRequestDAO {

	/*"reqid": "1",
    "reqtypename": "Request Type 3",
    "reqdesc": "hdhd",
    "reqdate": "2016-07-28"*/
	private String reqid,reqtypename,reqdesc,reqdate;

	/**
	 * reqid is kept as a String, so comparing ids must use equals rather than numeric order.
	 */
	public String getReqid() {
		return reqid;
	}
	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
	public String getReqtypename() {
		return reqtypename;
	}
	public void setReqtypename(String reqtypename) {
		this.reqtypename = reqtypename;
	}
	public String getReqdesc() {
		return reqdesc;
	}
	public void setReqdesc(String reqdesc) {
		this.reqdesc = reqdesc;
	}
	public String getReqdate() {
		return reqdate;
	}
	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}
}
