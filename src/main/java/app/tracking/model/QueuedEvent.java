package app.tracking.model;

import analytics.core.ResultCallback;

/**
 * One send waiting for the tracker to connect; {@code type} tells the connect replay which track
 * call to repeat with the other fields.
 */
public class QueuedEvent {
    /**
     * Each constructor sets only the fields its type needs. The rest stay at null, 0 or 0.0.
     */
    public String type;
    public String name;
    public String stringValue;
    public int intValue;
    public String productId;
    public String currency;
    public int quantity;
    public double price;
    public String receipt;
    public String signature;
    public ResultCallback callback;

    /**
     * A call like new QueuedEvent("x", null) does not compile, because it matches both the
     * (String, String) and the (String, ResultCallback) constructors. Cast the null to pick one.
     */
    public QueuedEvent(String name) {
        this.type = "eventName";
        this.name = name;
    }

    public QueuedEvent(String name, int intValue) {
        this.type = "eventNameIntValue";
        this.name = name;
        this.intValue = intValue;
    }

    public QueuedEvent(String name, String stringValue) {
        this.type = "eventNameValue";
        this.name = name;
        this.stringValue = stringValue;
    }

    /**
     * A request queued under its own key and type, carrying an int (the conversion value).
     */
    public QueuedEvent(String key, String type, int intValue) {
        // Unlike the other constructors, this one takes its type string from the caller unchanged.
        this.type = type;
        this.name = key;
        this.intValue = intValue;
    }

    public QueuedEvent(String productId, String currency, int quantity, double price) {
        this.type = "eventNameTransaction";
        this.productId = productId;
        this.currency = currency;
        this.quantity = quantity;
        this.price = price;
    }

    public QueuedEvent(String productId, String currency, int quantity, double price,
            String receipt, String signature) {
        // This delegates to the transaction constructor first and only then overwrites its type.
        // Swapping the order would leave "eventNameTransaction".
        this(productId, currency, quantity, price);
        this.type = "eventNameTransactionData";
        this.receipt = receipt;
        this.signature = signature;
    }

    public QueuedEvent(String key, ResultCallback callback) {
        this.type = "eventGetDeeplink";
        this.name = key;
        this.callback = callback;
    }
}
