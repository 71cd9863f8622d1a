/*
 * Builds the same Retrofit API stack as HttpClient, sharing its baseURL, token header, timeouts
 * and io scheduler, and also forwards each decoded log line to a listener. Callers construct an
 * instance and call create with an IHttpMessage, which stores the listener before building the
 * API.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HttpClientInstance {

    /**
     * The logger reads this field when each line is logged, not when the API is built. So after a
     * = inst.create(l1) and then inst.create(l2), requests made through a report to l2.
     */
    private var httpMessage: IHttpMessage? = null

    private fun get(): API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(HttpClient.baseURL)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request = chain.request()

                            LogUtil.show("=======${App.instance().packageName}=======", "packagename")

                            val builder = request.newBuilder()
                                .addHeader(
                                    "token_jwd",
                                    sharedPreferences(App.instance()).getToken()
                                )

                            val response = chain.proceed(builder.build())
                            return response
                        }
                    })
                    .addInterceptor(
                        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                            // Runs for each line the logging interceptor emits, including the
                            // request line, headers, body and response. Each line is decoded once,
                            // and the same text goes to the log and to the listener.
                            override fun log(message: String) {
                                val msg = StringUtil.decode(message)
                                LogUtil.show(msg,"请求日志")
                                // The listener is called on the thread executing the request,
                                // which is an RxJava io thread for calls made through the call
                                // adapter, so it must not touch views directly.
                                httpMessage?.httpMessage(msg)
                            }
                        })
                            .setLevel(HttpLoggingInterceptor.Level.BODY)
                    )

                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build()
            )
//                 添加一个 Gson 转换工厂
            .addConverterFactory(GsonConverterFactory.create(gson))
//            添加RxJava支持
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()


        return retrofit.create(API::class.java)
    }

    fun create(httpMessage: IHttpMessage): API {
        this.httpMessage = httpMessage
        return get()
    }

    interface IHttpMessage {
        fun httpMessage(message: String?)
    }
}
