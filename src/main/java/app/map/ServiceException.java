/*
 * Checked exception that carries a ServiceError and uses its message as the exception message; the
 * code-and-message constructors build that ServiceError first.
 */
package app.map;

public class ServiceException extends Exception {
	ServiceError error;
	
	public ServiceException(ServiceError error){
		this(error, null);
	}

	public ServiceException(int code, String message){
		this(new ServiceError(code, message));
	}

	public ServiceException(ServiceError error, Exception e){
		super(error.getMessage(), e);
		this.error = error;
	}

	public ServiceException(int code, String message, Exception e){
		this(new ServiceError(code, message), e);
	}

	public ServiceError getError() {
		return error;
	}
}
