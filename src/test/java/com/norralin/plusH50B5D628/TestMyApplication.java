/*
 * The VM name is swapped only around the forced class load and is restored in finally, so nothing
 * after it sees the changed property.
 */
package com.norralin.plusH50B5D628;

/**
 * The tests' application (robolectric.properties): MyApplication, on a host that Retrofit takes
 * for Android as a phone is. Retrofit looks at java.vm.name once, when its Platform class loads;
 * on any name but "Dalvik" it answers calls on OkHttp's threads instead of the main thread.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName initialises the class, running its detection while the property reads
            // Dalvik; super.onCreate runs only after that.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
