// A small working replacement of the app's API server for running here: one operation ("act") of the API script.
package stubserver;

public interface Act {
    Reply handle(Req req) throws Exception;
}
