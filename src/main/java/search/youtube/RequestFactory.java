package search.youtube;

public class RequestFactory {

    public static SearchRequestBase instance = null;
    /**
     * GET is the starting method, so getInstance() yields a FallbackSearch until another method is
     * requested.
     */
    public static HttpMethod method = HttpMethod.GET;

    public enum HttpMethod
    {
        POST,
        GET
    }

    public static SearchRequestBase getInstance()
    {
        return getInstanceFor(method);
    }

    /**
     * Asking for a different method drops the cached instance along with its state, such as
     * continuation and encoding flags. Asking for the same method returns the shared instance.
     */
    public static SearchRequestBase getInstanceFor(HttpMethod m)
    {
        if(method!=m)
        {
            instance = null;
            method = m;
        }
        if(instance==null)
        {
            switch(method)
            {
                case GET:
                {
                    instance = new FallbackSearch();
                    break;
                }
                case POST:
                {
                    instance = new YoutubeSearch();
                    break;
                }
            }

        }
        return instance;
    }

}
