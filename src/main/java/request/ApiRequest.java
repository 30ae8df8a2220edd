package request;

/**
 * A call to the backend (as opposed to a download); DataRequestEngine classes its errors.
 */
public abstract class ApiRequest extends DataRequest {
}
