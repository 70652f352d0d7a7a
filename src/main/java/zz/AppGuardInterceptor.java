/*
 * OkHttp interceptor that adds the X-MD signature headers only to requests whose host contains the
 * backend name. Every other request is forwarded untouched.
 */
package zz;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// zz: interceptor OkHttp que assina apenas as chamadas ao host do backend.
public class AppGuardInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // zz: só assina hosts do backend.
        if (!request.url().host().contains("backend-host.example")) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder();
        // reutiliza a mesma assinatura do HttpURLConnection (path + data + app)
        AppGuard.stamp(builder, request.url().encodedPath());
        // The rebuilt request is forwarded instead of the original so that the added headers are
        // actually sent.
        return chain.proceed(builder.build());
    }
}
