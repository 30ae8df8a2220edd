package request;

/**
 * What a DataRequest reports while it runs (DataRequestEngine turns each call into a Message).
 */
public interface DataRequestListener {

    void onRequestWaiting(DataRequest dataRequest);

    void onRequestStart(DataRequest dataRequest);

    /**
     * After each block of data; totalsize is -1 while the size is unknown.
     */
    void onRequestProgress(DataRequest dataRequest, int downloadedSize, int totalsize);

    /**
     * Called at most once per run, and never in the same run as onRequestException.
     */
    void onRequestComplete(DataRequest dataRequest);

    /**
     * The progress at most every few hundred milliseconds, and once more at the end.
     */
    void onRequestTimeUpdate(DataRequest dataRequest, int downloadedSize, int totalsize);

    void onRequestException(DataRequest dataRequest);
}
