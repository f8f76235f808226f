package app.listener;

/**
 * Runnable that lets the timer refresh VIP status on its fragment.
 */
public final class HolderRefreshTask implements Runnable {

    public final AboutMeFragment.MainFragmentTimer holder;

    public HolderRefreshTask(AboutMeFragment.MainFragmentTimer mainFragmentTimer) {
        this.holder = mainFragmentTimer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutMeFragment.refreshVipStatus(this.holder.fragment);
    }
}
