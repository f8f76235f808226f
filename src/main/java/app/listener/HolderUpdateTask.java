package app.listener;

/**
 * Makes the same call as HolderRefreshTask: refreshes VIP status on the timer's fragment.
 */
public final class HolderUpdateTask implements Runnable {

    public final AboutMeFragment.MainFragmentTimer holder;

    public HolderUpdateTask(AboutMeFragment.MainFragmentTimer mainFragmentTimer) {
        this.holder = mainFragmentTimer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutMeFragment.refreshVipStatus(this.holder.fragment);
    }
}
