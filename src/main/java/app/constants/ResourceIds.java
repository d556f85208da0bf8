package app.constants;

public abstract class ResourceIds {

    // Raw resource id
    public static int resourceId = 2131100638;

}
