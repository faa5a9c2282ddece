package net.dorrara.mediatagsdk.repo;

import net.dorrara.mediatagsdk.net.MSMeterApiWrapper;

import retrofit2.Call;

/**
 * Process-wide access to the measurement server, created by Mediatag.activate and dropped by
 * Mediatag.release.
 */
public class RepositoryImpl {

    private static RepositoryImpl instance = null;

    private final MSMeterApiWrapper apiWrapper;

    private RepositoryImpl(MSMeterApiWrapper apiWrapper) {
        this.apiWrapper = apiWrapper;
    }

    /**
     * Creates the repository on the first call; later calls keep the first wrapper.
     */
    public static synchronized RepositoryImpl instance(MSMeterApiWrapper apiWrapper) {
        if (instance == null) {
            instance = new RepositoryImpl(apiWrapper);
        }
        return instance;
    }

    /**
     * Throws until instance(MSMeterApiWrapper) has run, and again after release().
     */
    public static synchronized RepositoryImpl instance() {
        if (instance == null) {
            throw new IllegalStateException("RepositoryImpl is not created");
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public Call<Void> uploadData(String url) {
        return apiWrapper.uploadData(url);
    }
}
