/*
 * Holds one offer as five strings with plain getters and setters that store and return values
 * unchanged.
 */
package liveon.does.com.pashupatinathsakhcustomer.Dao;

public class SpecialOfferDAO {

    /*"offerid": "1",
            "offerdate": "Sep 1,2016",
            "offerdesc": "hbfmbdhyuhdnshdnsymn nbmsbdmnbs sbdmsdnb nbsmnkesfgnbnmsbfnksbfknsamfnb knvcshxxsjbus sxchsubcsccvshcsxcghccc ccsu sghtscwgwdgvsvsvsdbsgsvsbnvwshjds  caws"*/
    private String offerid, offerdate, offerdesc, offerpic, title;

    /**
     * title has no entry in the sample above; it is null unless a caller sets it.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * offerdate is display text, and the sample form does not sort by date as a string, so
     * ordering offers by date needs parsing first.
     */
    public String getOfferdate() {
        return offerdate;
    }

    public void setOfferdate(String offerdate) {
        this.offerdate = offerdate;
    }

    public String getOfferdesc() {
        return offerdesc;
    }

    public void setOfferdesc(String offerdesc) {
        this.offerdesc = offerdesc;
    }

    public String getOfferid() {
        return offerid;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public String getOfferpic() {
        return offerpic;
    }

    public void setOfferpic(String offerpic) {
        this.offerpic = offerpic;
    }

}
