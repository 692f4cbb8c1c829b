package nz.co.drasadex.engine.view.billing;

/** The store's details of one item for sale. */
public class Inventory {
    private final String price;
    private final String currency;

    public Inventory(String price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
