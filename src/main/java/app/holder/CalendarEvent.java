/*
 * Mutable holder of four untyped values and one int; setCount fills the int that getType returns,
 * and nothing here checks or converts the objects.
 */
package app.holder;

public class CalendarEvent {

    private Object first;

    private Object second;

    private Object third;

    private Object fourth;

    private int count;

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public Object getFourth() {
        return fourth;
    }

    /**
     * Returns the count field, the one written by setCount.
     */
    public int getType() {
        return count;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public void setThird(Object third) {
        this.third = third;
    }

    public void setFourth(Object fourth) {
        this.fourth = fourth;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
