package uz.yummy.android.core.service;

import com.google.gson.Gson;

import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.client.YummyClient;
import uz.yummy.android.util.Constants;

/** Base service class */
public abstract class YummyService implements Constants {

    /** Default gson object */
    protected static final Gson gson = new Gson();

    /** Client */
    protected final YummyClient client;

    /**
     * Create service using client
     *
     * @param client
     */
    public YummyService(final YummyClient client) {
        if (client == null)
            throw new IllegalArgumentException("Client cannot be null");

        this.client = client;
    }

    /**
     * @param <V>
     * @return page iterator
     */
    protected <V> PageIterator<V> createPageIterator() {
        return new PageIterator<V>();
    }
}
