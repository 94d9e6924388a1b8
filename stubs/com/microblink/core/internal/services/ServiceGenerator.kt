// Stand-in for the core SDK's HTTP services (not served by any registry): Retrofit with Gson over
// OkHttp. The system property microblink.server.url (for example http://127.0.0.1:8080) sends
// every request to that server instead of the host in the request's URL.
package com.microblink.core.internal.services

import com.microblink.core.internal.SerializationUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator private constructor() {

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) }
            if (server == null) chain.proceed(request)
            else chain.proceed(
                request.newBuilder().url(
                    request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
                ).build()
            )
        }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl("https://surveys-api.example/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(SerializationUtils.gson))
        .build()

    fun <T> createService(service: Class<T>): T = retrofit.create(service)

    companion object {
        const val SERVER_PROPERTY = "microblink.server.url"

        private val generator by lazy { ServiceGenerator() }

        @JvmStatic
        fun getInstance(): ServiceGenerator = generator
    }
}
