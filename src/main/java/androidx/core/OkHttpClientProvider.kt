/*
 * Builds an OkHttpClient with a disk response cache, an SSL setup and three interceptors. client()
 * forces lazyClient, which in turn forces the cache and header interceptor lazies; the logging
 * interceptor is already built at construction. A request passes through the cache interceptor,
 * which checks connectivity and may ask for a cached answer. It then passes through the header
 * interceptor and the logging interceptor before OkHttp's own cache and network steps.
 * BaseApplication.instance must be set before the first client() call, because the cache directory
 * and the connectivity checks read it.
 */
package androidx.core

import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import com.talmetix.planetevolution.base.application.BaseApplication
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Each instance has its own lazies, so two providers build two separate clients that share the
 * same cache directory.
 */
class OkHttpClientProvider {


    /**
     * Built eagerly when OkHttpClientProvider is constructed, so BaseApplication.headers() is read
     * once at that point and not per request.
     */
    private val loggingInterceptor: Interceptor = LoggingInterceptor.Builder()
        .setLogBody(BaseApplication.headers())
        .enableRequestLogging()
        .setRequestTag("Request")
        .enableResponseLogging()
        .setResponseTag("Response")
        .build()

    /**
     * Adds JSON content type, a fixed User-Agent and the current language from AcceptLanguage to every
     * request. The language is read on each call, so a language change applies to the next
     * request.
     */
    private val lazyHeaderInterceptor: Lazy<Interceptor> = lazy {
        // header() replaces an existing value, while addHeader() appends, so a caller's own
        // Content-Type stays and a second one is added.
        object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
                chain.request().newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .header("User-Agent", "Headline")
                    .header("Accept-Language", AcceptLanguage.tag())
                    .build()
            )
        }
    }

    /**
     * When offline, the request is rebuilt with the CacheControl (0 seconds, 365 days) so the
     * response Cache can answer it. Online requests pass unchanged.
     */
    private val lazyCacheInterceptor: Lazy<Interceptor> = lazy {
        object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()

                // With max-age 0 and max-stale 365 days, the request accepts a stored response up
                // to a year past its expiry instead of needing a fresh one.
                val cacheControl = CacheControl.Builder().apply {
                    maxAge(0, TimeUnit.SECONDS)
                    maxStale(365, TimeUnit.DAYS)
                }.build()

                // The builder is made for every request but used only on the offline branch.
                val newRequestBuilder = request.newBuilder()

                // Offline: answer the request from the cache
                if (!isNetworkConnected()) {
                    request = newRequestBuilder.cacheControl(cacheControl).build()
                }

                // proceed hands the request to the header interceptor and then the logging
                // interceptor, so the log shows the rebuilt request.
                val originalResponse = chain.proceed(request)
                // Connectivity is checked again here rather than reusing the first result, so the
                // two branches can differ if the network state changes during the call.
                return if (isNetworkConnected()) {
                    originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header(
                            "Cache-Control",
                            "public , max-age=0"
                        )
                        .build()
                } else {
                    // 2419200 seconds is 28 days (2419200 / 86400).
                    val maxStale = 2419200
                    originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header(
                            "Cache-Control",
                            "public, only-if-cached, max-stal=$maxStale"
                        )
                        .build()
                }
            }
        }
    }


    /**
     * Built on the first client() call and reused for every later call.
     */
    private val lazyClient: Lazy<OkHttpClient> = lazy {
        // The default lazy is synchronized, so concurrent first calls on one provider build a
        // single client.
        val application = BaseApplication.instance
        val file = File(application.cacheDir, "response")
        // 1024.toLong() widens only the last factor, and Int times Long gives Long, so the size is
        // 10485760 bytes (10 MiB).
        val cache = Cache(file, 10 * 1024 * 1024.toLong())
        // Trust comes from the single embedded PEM certificate, whose socket factory and trust
        // manager are passed to sslSocketFactory below.
        val sslParams =
            HttpsUtils.getSslSocketFactory(
                arrayOf(
                    okio.Buffer()
                        .writeUtf8("-----BEGIN CERTIFICATE-----\nMIIFjjCCBHagAwIBAgIQCv46DbQc7fWLugAvKHQqvjANBgkqhkiG9w0BAQsFADBu\nMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\nd3cuZGlnaWNlcnQuY29tMS0wKwYDVQQDEyRFbmNyeXB0aW9uIEV2ZXJ5d2hlcmUg\nRFYgVExTIENBIC0gRzEwHhcNMjAwMzA5MDAwMDAwWhcNMjEwMzA5MTIwMDAwWjAe\nMRwwGgYDVQQDExNzdGF0aWMueW9ob29pbmMuY29tMIIBIjANBgkqhkiG9w0BAQEF\nAAOCAQ8AMIIBCgKCAQEAlLKEtU3oRm/1/z9lIIV07FSQYL3d6NSBU65YeHIZHAnh\nimJx0cbCpgatDa4AATGJGvJp4CvbMLzwPeFfvj05HCP4lhHpip9sGZpjpg/u8MHF\nrvAK9SI40llmJp9jvHcyfgjbSnYsUPsDrTXNw0MZo4n1o8qpw/FBn/f2zG7qT3II\nPlUsWCmADIHGuyq56trw2YqRGuF/+Jey2dE0/DKWYDguK3K2cCww8SN+NW9ygBpl\nGct9pqZqYlXrSRQm6ivFO2C0cXCvjNiJRWS8O1cqLT04b0ccIpdy4UtNzuZU2MiI\nDZZovLSFOfUdL6yeRrIIrVSWzyP2oJmAVk7hSsG5XwIDAQABo4ICdjCCAnIwHwYD\nVR0jBBgwFoAUVXRPsnJP9WC6UNHX5lFcmgGHGtcwHQYDVR0OBBYEFE7GhMk3+Qdo\nTA3+SpX1HdJTZokjMB4GA1UdEQQXMBWCE3N0YXRpYy55b2hvb2luYy5jb20wDgYD\nVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjBMBgNV\nHSAERTBDMDcGCWCGSAGG/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5k\naWdpY2VydC5jb20vQ1BTMAgGBmeBDAECATCBgAYIKwYBBQUHAQEEdDByMCQGCCsG\nAQUFBzABhhhodHRwOi8vb2NzcC5kaWdpY2VydC5jb20wSgYIKwYBBQUHMAKGPmh0\ndHA6Ly9jYWNlcnRzLmRpZ2ljZXJ0LmNvbS9FbmNyeXB0aW9uRXZlcnl3aGVyZURW\nVExTQ0EtRzEuY3J0MAkGA1UdEwQCMAAwggEDBgorBgEEAdZ5AgQCBIH0BIHxAO8A\ndQB9PvL4j/+IVWgkwsDKnlKJeSvFDngJfy5ql2iZfiLw1wAAAXC+IL97AAAEAwBG\nMEQCIB79UKUGvC2Y86KC3dcc4wwHXjjo79VBhw8OmACoOQ1+AiBeGMugPVYumokr\nLJoH7dwivXf31jJB11lSAzXFC0bxsQB2AFzcQ5L+5qtFRLFemtRW5hA3+9X6R9yh\nc5SyXub2xw7KAAABcL4gv3sAAAQDAEcwRQIhAOTKJnH9/QOAB5zj4XR3zEZ10eST\nvrgy+Efq/NamBT+2AiAHLIvwjJgty7Kg5rNNzHWn29KDDaqfreLgWDUYmbz4+jAN\nBgkqhkiG9w0BAQsFAAOCAQEAmz8k/BoR4rs4N0CexkyXgpL+0EZtZ9B0Fno0txxV\nofLhJCabWQNg3tqOUhLe6wWpXzHTDejI0TWD4P9K3ygTnYw1vih030VVuGNnkaLp\nwLCa71N6LiHvL9cpnvIANk0sGZB/0cLgTz2vH230TAZ2n6fKwpZdJhfamDwyZG1A\nRdzrYwkwG16v6o4sRPUdF+vPux//bLCz3WCZRJogGPmrH/Pee0rdidC8UQ1kB9+n\nmqak3XmhGnwM0gf5vQJ0ptindu37o08Qle0HiGQtou3E7ElxslnlaAu4RmrEt6Bw\n0OasORc4bdD24GXdchR7D610lF1/kiT4dK8Lz5VQy/2nsQ==\n-----END CERTIFICATE-----\n")
                        .inputStream()
                ),
                null,
                null,
            )

        // Interceptors in this order: cache, header, logging. Proxy.NO_PROXY makes
        // connections direct even if a system proxy is set. The timeouts are 15 seconds each.
        OkHttpClient.Builder()
            .addInterceptor(cacheInterceptor())
            .addInterceptor(headerInterceptor())
            .addInterceptor(loggingInterceptor)
            .sslSocketFactory(
                sslParams.sslSocketFactory,
                sslParams.trustManager,
            )
            .retryOnConnectionFailure(true)
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .cache(cache)
            .proxy(Proxy.NO_PROXY)
            .build()
    }

    /**
     * Returns false if the connectivity service is unavailable or there is no active network;
     * otherwise it returns the active network's connected flag.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            BaseApplication.instance.applicationContext.getSystemService(
                CONNECTIVITY_SERVICE
            ) as ConnectivityManager?
        val activeNetworkInfo =
            connectivityManager?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun cacheInterceptor(): Interceptor = lazyCacheInterceptor.value

    /**
     * Every call returns the same client, so its cache and connection pool are reused across
     * callers of this provider.
     */
    fun client(): OkHttpClient = lazyClient.value

    private fun headerInterceptor(): Interceptor = lazyHeaderInterceptor.value

}
