package app.listener;

/**
 * Resets the account of the timer's fragment, passing false to resetAccount.
 */
public final class HolderReloadTask implements Runnable {

    public final AboutMeFragment.MainFragmentTimer holder;

    public HolderReloadTask(AboutMeFragment.MainFragmentTimer mainFragmentTimer) {
        this.holder = mainFragmentTimer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutMeFragment.resetAccount(this.holder.fragment, false);
    }
}
