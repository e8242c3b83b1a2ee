package liveon.does.com.pashupatinathsakhcustomer.Dao;

/**
 * Holds one request type for the picker: its id, sent as reqtypeid, and the name shown.
 */
public class RequestTypeDAO {

    private String requestId, requestName;

    public String getRequestId() {
        return requestId;
    }

    /**
     * Stored as given, with no trimming or check.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }
}
