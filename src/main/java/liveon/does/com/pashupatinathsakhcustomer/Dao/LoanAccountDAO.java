package liveon.does.com.pashupatinathsakhcustomer.Dao;

/**
 * Holds one loan account row, with the same fields as a daily account row.
 */
public class LoanAccountDAO extends DailyAccountDAO {
}
