package customer.lcoce.rongxinlaw.lcoce.Interface;

/**
 * State contract for a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {

    /**
     * NONE is the starting value. LOADING is deprecated, so new code should not set it.
     */
    public enum State {

        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET,

        /**
         * When the UI is in a state which means that user is currently
         * interacting with the Pull-to-Refresh function.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is currently releasing
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture
         */
        REFRESHING,

        /**
         * When the UI is currently loading
         */
        @Deprecated
        LOADING,

        /**
         * When the UI no more Data
         */
        NO_MORE_DATA
    }

    State getState();

    void setState(State state);

    /**
     * Called while the user pulls, with the pull amount given as a scale of the layout.
     */
    void onPull(float scaleOfLayout);

    int getContentSize();
}
