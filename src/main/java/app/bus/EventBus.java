/*
 * Contract for posting events and for registering and removing subscriber objects; DefaultEventBus
 * implements it.
 */
package app.bus;

public interface EventBus {


    void publish(Object event);


    void retract(Object object);


    void subscribe(Object object);


}
