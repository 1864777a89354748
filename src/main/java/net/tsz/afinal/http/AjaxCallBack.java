package net.tsz.afinal.http;

/**
 * What a request of FinalHttp reports back. FinalHttp calls these on the main thread, in this
 * order: onStart, then onLoading while the answer arrives, then either onSuccess with the answer's
 * text or onFailure. Callers override the ones they need; each does nothing here.
 *
 * @param <T> the type of the result: callers use String or Object, and both get the answer's text
 */
public class AjaxCallBack<T> {

    /** The request is about to be sent. */
    public void onStart() {
    }

    /**
     * Part of the answer has arrived.
     *
     * @param count   the answer's length in bytes, or -1 if the server did not say
     * @param current the bytes read so far
     */
    public void onLoading(long count, long current) {
    }

    /** The server answered with a success status; t is the answer's text. */
    public void onSuccess(T t) {
    }

    /**
     * The request failed.
     *
     * @param t       the cause
     * @param errorNo the HTTP status of an error answer, or 0 when no answer came (no connection,
     *                time-out)
     * @param strMsg  the error answer's text, or the cause's message
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
