package stm;

/**
 * One parsed server frame: the request id it answers (0 for a push), its status and its data.
 */
class Response {
    enum Status {Success, Failed}

    long reqID;
    Status status;
    // null when the frame carries nothing after the status byte
    byte[] data;
}
