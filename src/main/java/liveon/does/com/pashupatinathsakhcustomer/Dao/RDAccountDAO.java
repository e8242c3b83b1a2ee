package liveon.does.com.pashupatinathsakhcustomer.Dao;

/**
 * Holds one RD account row, with the same fields as a daily account row.
 */
public class RDAccountDAO extends DailyAccountDAO {
}
