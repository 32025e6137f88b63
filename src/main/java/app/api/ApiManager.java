/*
 * Hands out one shared ApiService, built through ApiFactory on first request.
 */
package app.api;

public class ApiManager {
    static ApiService instance;
    public static final int RETRY_LIMIT = 10;
    protected static final Object lock = new Object();

    public static ApiService getInstance() {
        // The lock stops concurrent first callers from building two clients.
        synchronized (lock) {
            if (instance == null) {
                instance = new ApiFactory().getApi();
            }
            return instance;
        }
    }
}
