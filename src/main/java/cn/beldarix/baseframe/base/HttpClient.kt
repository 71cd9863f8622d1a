/*
 * Builds the Retrofit API proxy used for server calls; each create() assembles a new Gson,
 * OkHttpClient and Retrofit pointed at baseURL. Every outgoing request gets a token_jwd header
 * read from shared preferences at send time. Each request is then logged in full, with lines
 * decoded through StringUtil before printing. Calls returned by the API subscribe on RxJava's io
 * scheduler.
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

/**
 * Description:Retrofit的单例
 */
object HttpClient {

    /** The server's address; the system property "hzy.base.url" points it at another machine. */
    val baseURL: String
        get() = System.getProperty("hzy.base.url", "http://203.0.113.10:9096/jwd/")

    /**
     * Nothing is cached, so each call builds a separate OkHttpClient with its own connection pool
     * and dispatcher.
     */
    private fun get(): API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()

        // The header interceptor is added before the logging one, so the logged request already
        // shows token_jwd. Connect and read each time out after 10 seconds.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseURL)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(object : Interceptor {
                        // The token is read on every request, so a token saved after create()
                        // still reaches later requests made through the same API.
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
                        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                            LogUtil.show(StringUtil.decode(message), "请求日志")
                        }).setLevel(
                            HttpLoggingInterceptor.Level.BODY
                        )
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






    fun create(): API=get()
}
