/*
 * Implements the app's EventBus by forwarding each call to greenrobot EventBus's default instance:
 * publish posts, subscribe registers and retract unregisters. getInstance returns one shared
 * object, which the nested holder class creates the first time it is requested.
 */
package app.bus;


public class DefaultEventBus implements EventBus {


    org.greenrobot.eventbus.EventBus target = org.greenrobot.eventbus.EventBus.getDefault();


    public static DefaultEventBus getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public void publish(Object event) {
        target.post(event);
    }


    @Override
    public void retract(Object object) {
        target.unregister(object);
    }


    @Override
    public void subscribe(Object object) {
        target.register(object);
    }


    private abstract static class InstanceHolder {


        private static final DefaultEventBus instance = new DefaultEventBus();
    }
}
