package liveon.does.com.pashupatinathsakhcustomer.Dao;

/**
 * Holds one saving account row, with the same fields as a daily account row.
 */
public class SavingAccountDAO extends DailyAccountDAO {
}
