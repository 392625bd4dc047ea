package fragments;

/**
 * Where a back press goes once the handlers before it have passed it on.
 */
public interface BackDispatcher {
    void onBackPressed();
}
