package net.selsalio.ShotZombieReal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
