/*
 * Describes one purchase by user id, SKU id and device, with a timestamp for storage in the
 * Firebase Realtime Database.
 */
package app.model;

import com.google.firebase.database.ServerValue;

import java.io.Serializable;

public class PurchaseRecord implements Serializable {

    private String userId = null;
    private String skuId;
    private String device;
    /**
     * Starts as ServerValue.TIMESTAMP so the database writes its own time. It is typed Object so
     * it can hold either that placeholder or the number read back.
     */
    private Object timeStamp = ServerValue.TIMESTAMP;

    // Getters & setters

    public String getDevice () {
        return device;
    }

    public String getSkuId () {
        return skuId;
    }

    public Object getTimeStamp () {
        return timeStamp;
    }

    public String getUserId () {
        return userId;
    }

    public void setDevice (String device) {
        this.device = device;
    }

    public void setSkuId (String skuId) {
        this.skuId = skuId;
    }

    public void setTimeStamp (Object timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId (String userId) {
        this.userId = userId;
    }

    // ************** End of getters & setters **************
}
