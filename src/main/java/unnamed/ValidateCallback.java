/*
 * Receives the outcome of a server validation, with one method per kind of answer.
 */
package unnamed;

public interface ValidateCallback {
    void onSuccess();

    void onError(String errorCode, String msg);

    void onNextVerify(int nextVerifyType, String templateCode);

    void onServerError(String errorCode, String msg);

    void onValidateFail(String code, String msg, String detailInfo);
}
