/*
 * A checked exception that carries an error code (0 by default), a message and an ErrorInfo. Each
 * is set by a constructor or setter, independent of the Throwable's own message.
 */
package unnamed;

public class ServiceException extends Exception {
  public String errorMessage;
  public int errorCode = 0;
  public ErrorInfo errorInfo;



  public ServiceException() {
    super();
  }

  /**
   * Leaves the Throwable message and cause null; details are read through getErrorInfo.
   */
  public ServiceException(ErrorInfo errorInfo) {
    this.errorInfo= errorInfo;
  }

  public ServiceException(Throwable throwable) {
    super(throwable);
  }

  public void setErrorCode(int code) {
    this.errorCode = code;
  }

  public void setErrorMessage(String message) {
    this.errorMessage = message;
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  public void setDetail(String detail) {
  }

  public ErrorInfo getErrorInfo(){
    return errorInfo;
  }

}
