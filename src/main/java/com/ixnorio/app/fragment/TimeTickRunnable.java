/*
 * Adds one second to the fragment's rentTime, redraws it and posts itself again, so ticking
 * continues until removeCallbacks stops it.
 */
package com.ixnorio.app.fragment;

class TimeTickRunnable implements Runnable {
    final RentDetailFragment fragment;

    TimeTickRunnable(RentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.rentTime++;
        fragment.refreshTimeDisplay();
        fragment.timerHandler.postDelayed(fragment
                .tickRunnable, 1000);
    }
}
