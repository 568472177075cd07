package emp.meichis.ylrmapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
