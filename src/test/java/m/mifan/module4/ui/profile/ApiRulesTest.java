/*
 * Checks the API layer the 4G screens use, against the cloud server. It covers how the auth
 * interceptor treats the token and error statuses, which password a third-party sign-up ends with,
 * and when ApiResult counts as success. The Kotlin Deferreds that Api returns are turned into
 * plain values by await().
 */
package m.mifan.module4.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Deferred;
import m.mifan.module4.CloudTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

/** The rules the 4G jobs rest on: the auth interceptor, the third-party password, ApiResult. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest extends CloudTestBase {

    /**
     * Stores the exception if d failed, otherwise its completed value, and waits until one is
     * stored. The caller therefore casts the returned object either to the result type or to the
     * exception type.
     */
    private static <T> Object await(Deferred<T> d) throws InterruptedException {
        List<Object> out = new ArrayList<>();
        d.invokeOnCompletion(e -> {
            out.add(e != null ? e : d.getCompleted());
            return null;
        });
        until(() -> !out.isEmpty());
        return out.get(0);
    }

    @Test
    public void interceptorSignsRequestsWithTheTokenAndTurns400IntoAnErrorResult() throws Exception {
        // Before sign-in there is no token, and the server's 401 arrives as an HttpException.
        Object anonymous = await(Api.Companion.getInstance().getUserInfo());
        assertEquals(401, ((HttpException) anonymous).code()); // other failures stay failures
        signIn("rule@example.com");
        assertEquals("rule@example.com", ((UserInfo) await(Api.Companion.getInstance().getUserInfo())).getLogin_name());

        java.util.Map<String, Object> again = new java.util.HashMap<>();
        again.put("email", "rule@example.com");
        // Signing up an email that already has an account makes the server answer 400.
        ApiResult r = (ApiResult) await(Api.Companion.getInstance().sinUp(again));
        assertFalse(r.success()); // the 400 body, read as a result
        assertEquals("Account exists", r.getMessage());
    }

    @Test
    public void thirdPartyPasswordIsTheOneTheServerGivesTheAccount() throws Exception {
        SignViewModel vm = new SignViewModel();
        List<String> pw = new ArrayList<>();
        // The callback receives the name and password the sign-up ended with; the test keeps the
        // password.
        vm.setSignUpSuccessCallback((name, password) -> {
            pw.add(password);
            return null;
        });
        vm.signUpOther("Ann", "wx-123", 2, "", "wxsession", ok -> null);
        until(() -> !pw.isEmpty());
        String password = pw.get(0);
        // The password is 32 upper-case hexadecimal characters.
        assertTrue(password.matches("[0-9A-F]{32}"));
        // A token appears only if this password really is the account's.
        vm.signIn("wx-123", password, ok -> null);
        until(() -> !Api.Companion.getToken().isEmpty());
    }

    @Test
    public void apiResultSucceedsOnlyOnTheSuccessMessage() {
        // Status 0 with "Success" passes while status 200 with "OK" fails, so the status number
        // alone does not decide.
        assertTrue(new Gson().fromJson("{\"status\":0,\"message\":\"Success\"}", ApiResult.class).success());
        assertFalse(new Gson().fromJson("{\"status\":200,\"message\":\"OK\"}", ApiResult.class).success());
    }
}
