package com.ibm.dnp.posh;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The POSH HTTP servlet. This servlet serves the application descriptors listed in the
 * {@value #RES_DESCR_LIST} resource.
 * <ul>
 * <li>GET/POST ./getlist - get the application descriptor list (see
 *        getAppList() for exact format)</li>
 * </ul>
 *
 */
public class PoshServlet extends HttpServlet
{
    private static final String CLS = PoshServlet.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);

    /**
     * The application (WebApp) descriptor list resource file
     */
    public static final String RES_DESCR_LIST = "posh-descriptor-list"; //$NON-NLS-1$

    /**
     * The JNDI name of the encoding for application descriptor files
     */
    public static final String JNDI_DESCR_ENCODING = "java:comp/env/poshEncoding"; //$NON-NLS-1$


    /**
     * The application descriptor list (JSON format)
     */
    protected List<String> jsonAppDescriptorList;


    /**
     * This method is invoked once.
     * <p>It builds the appDescriptorList from the {@value #RES_DESCR_LIST} file.</p>
     * @exception javax.servlet.ServletException if an I/O error occurs
     */
    @Override
    public final void init() throws ServletException
    {
        LOGGER.entering(CLS, "init"); //$NON-NLS-1$
        initApplicationList();
        LOGGER.exiting(CLS, "init"); //$NON-NLS-1$
    }

    /**
     * Build the application list from the {@value #RES_DESCR_LIST} file.
     * @throws ServletException if an I/O error occurs
     */
    public void initApplicationList() throws ServletException
    {
        // A fresh list on every call, so calling this again rebuilds the list instead of appending
        // to it.
        jsonAppDescriptorList = new ArrayList<String>();

        // Never null: failures surface as ServletException, which makes init() fail.
        String descriptorList = this.readDescriptorList();
        descriptorList = descriptorList.trim();

        // empty resource: log it and keep an empty application list
        if (descriptorList.length() < 1)
        {
            LocMessageImpl msg = new LocMessageImpl(PoshMessages.EMPTY_APP_DESCR_LIST_0);
            LogUtil.log(LOGGER, CLS, "initApplicationList", msg); //$NON-NLS-1$
            return;
        }

        // split the list into entries at each "}{" boundary (whitespace allowed in between)
        final Pattern entrySeparatorPattern = Pattern.compile("\\}\\s*\\{");
        // The match starts at the '}', so appdEnd = start+1 keeps the brace in the current entry,
        // and the next entry starts with the whitespace before '{', which processAppListEntry
        // trims. For "{a:1} {b:2}" (length 11) the entries are (0,5) "{a:1}" and (5,11) " {b:2}".
        // The offsets refer to the trimmed list.
        Matcher m = entrySeparatorPattern.matcher(descriptorList);
        int index = 0;
        while (index < descriptorList.length())
        {
            int appdBegin = index;
            int appdEnd = -1;
            if (m.find())
            {
                appdEnd = m.start()+1;
            }
            else // no more entry ...
            {
                // The last entry runs to the end, so index reaches the length and the loop stops.
                appdEnd = descriptorList.length();
            }

            String descr = descriptorList.substring(appdBegin, appdEnd);
            String location = "("+appdBegin+","+appdEnd+")";
            processAppListEntry(descr, location);

            index = appdEnd;
        }

        // Also reached when the list was non-empty but every entry was rejected.
        if (jsonAppDescriptorList.isEmpty())
        {
            LocMessageImpl msg = new LocMessageImpl(PoshMessages.EMPTY_APP_DESCR_LIST_0);
            LogUtil.log(LOGGER, CLS, "initApplicationList", msg); //$NON-NLS-1$
        }
        else
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.logp(Level.FINE, CLS, "initApplicationList", "application list size is "+jsonAppDescriptorList.size()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    /**
     * Process an entry in the application descriptor list.
     * Basically it attempts to parse the entry and if successful, adds it the list.
     * @param entry descriptor
     * @param location of the entry in the list (begin,end)
     */
    protected void processAppListEntry(final String entry, final String location)
    {
        // Blank entries are skipped without any log.
        if ((entry == null) || (entry.length() < 1))
        {
            return;
        }

        String entry2 = entry.trim();
        if (entry2.length() < 1)
        {
            return;
        }

        try
        {
            JsonParser parser = new JsonParser();
            JsonValue value = parser.parse(entry2);
            // Only a non-empty JSON object is accepted; arrays, scalars and {} are rejected. The
            // location goes to the user log and the raw text goes to CONFIG.
            if ((value == null) || (!value.isObject()) || (value.asObject().getSize() < 1))
            {
                LocMessageImpl msg = new LocMessageImpl(PoshMessages.INVALID_APP_LIST_ENTRY_1, new Object[]{ location });
                LogUtil.log(LOGGER, CLS, "processAppListEntry", msg); //$NON-NLS-1$
                LOGGER.logp(Level.CONFIG, CLS, "processAppListEntry", location+" "+entry2); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }
        catch (ParseException e)
        {
            LocException ex = new LocException(PoshMessages.INVALID_APP_LIST_ENTRY_1, new Object[]{ location }, e);
            LogUtil.log(LOGGER, CLS, "processAppListEntry", ex); //$NON-NLS-1$
            LOGGER.logp(Level.CONFIG, CLS, "processAppListEntry", location+" "+entry2); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.logp(Level.FINE, CLS, "processAppListEntry", "adding "+entry2); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Stores the trimmed source text, not a re-serialized value, so getAppList sends exactly
        // what the resource holds.
        jsonAppDescriptorList.add(entry2);
    }

    /**
     * Read the application descriptor list from the {@value #RES_DESCR_LIST} resource.
     * @return the whole content of the resource
     * @exception javax.servlet.ServletException if the JNDI lookup or an I/O operation fails
     */
    protected String readDescriptorList() throws ServletException
    {
        InputStream in = null;

        // get the encoding from the JNDI environment
        String encoding = null;
        // Stays a placeholder if new InitialContext() itself fails, so the message names the step
        // that failed.
        String lookupName = "<InitialContext>"; //$NON-NLS-1$
        try
        {
            InitialContext ic = new InitialContext();
            lookupName = JNDI_DESCR_ENCODING;
            encoding = (String) ic.lookup(lookupName);
        }
        catch (NamingException e)
        {
            LocException ex = new LocException(PoshMessages.JNDI_LOOKUP_FAILED_1, new Object[]{ lookupName }, e);
            LogUtil.log(LOGGER, CLS, "readDescriptorList", ex); //$NON-NLS-1$
            throw new ServletException("readDescriptorList", ex); //$NON-NLS-1$
        }
        if (encoding != null)
        {
            encoding = encoding.trim();
        }
        // A blank encoding is treated like an absent one, so readAll uses the platform default
        // charset.
        if ((encoding != null) && (encoding.length() < 1))
        {
            encoding = null;
        }

        if (LOGGER.isLoggable(Level.CONFIG))
        {
            LOGGER.logp(Level.CONFIG, CLS, "readDescriptorList", JNDI_DESCR_ENCODING+"="+encoding); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try
        {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(RES_DESCR_LIST);
            if (in == null)
            {
                // A missing resource becomes an IOException so it takes the same logging path as a
                // read failure.
                throw new FileNotFoundException(RES_DESCR_LIST);
            }
            return readAll(in, encoding);
        }
        catch (IOException e)
        {
            LocException ex = new LocException(PoshMessages.DESCRIPTOR_FILE_READ_FAILED_1, new Object[]{ String.valueOf(e) }, e);
            LogUtil.log(LOGGER, CLS, "readDescriptorList", ex); //$NON-NLS-1$
            throw new ServletException(ex);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // ignore close failure
                }
            }
        }
    }

    /**
     * Read all characters from an InputStream into a large String
     * @param in - the input stream
     * @param encoding - the optional encoding of the stream (null means default)
     * @return an java.lang.String
     * @throws java.io.IOException - an I/O error occurs
     */
    public static final String readAll(final InputStream in, String encoding) throws IOException
    {
        if (in == null)
            throw new NullPointerException("InputStream"); //$NON-NLS-1$
        InputStreamReader reader = null;
        if (encoding != null)
            reader = new InputStreamReader(in, encoding);
        else
            reader = new InputStreamReader(in);
        StringBuilder buffer = new StringBuilder(4 * 1024);
        char[] buf = new char[4 * 1024];
        int i = 0;
        // read returns -1 at end of stream, which ends the loop.
        while ((i = reader.read(buf)) > 0)
            buffer.append(buf, 0, i);
        reader.close();
        return buffer.toString();
    }


    /**
     * Processes the HTTP GET request and generates the response.
     * @param request servlet request
     * @param response servlet response
     * @exception javax.servlet.ServletException if a servlet-specific error occurs
     * @exception java.io.IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Processes the HTTP POST request and generates the response.
     * @param request servlet request
     * @param response servlet response
     * @exception javax.servlet.ServletException if a servlet-specific error occurs
     * @exception java.io.IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /**
     * Processes the HTTP request.
     * @param request servlet request
     * @param response servlet response
     * @exception javax.servlet.ServletException if a servlet-specific error occurs
     * @exception java.io.IOException if an I/O error occurs
     */
    protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        LOGGER.entering(CLS, "processRequest", request);

        // Set before anything is written, so error responses are not cached either.
        response.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
        String resp = null;

        String theLinkInfo = request.getPathInfo();
        String action = "";
        if (theLinkInfo != null)
        {
            if (theLinkInfo.length() > 0)
            {
                // Path info starts with '/', so the search begins at 1 and action is the first
                // segment. For example, "/getlist/x" gives "getlist", while "/" or "" give "",
                // which is a bad request.
                int i = theLinkInfo.indexOf('/', 1);
                if (i < 0)
                {
                    i = theLinkInfo.length();
                }
                action = theLinkInfo.substring(1, i);
            }
        }

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.logp(Level.FINE, CLS, "processRequest", action+" (path info: "+theLinkInfo+")");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // The only supported action; anything else gets 400 with a message in the request's
        // locale.
        if ("getlist".equals(action)) //$NON-NLS-1$
        {
            getAppList(request, response);
        }
        else
        {
            // The status is set before the body is written, while it can still take effect.
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            response.setContentType("text/plain; charset=UTF-8"); //$NON-NLS-1$
            LocMessage msg = new LocMessageImpl(PoshMessages.BAD_HTTP_REQUEST_2, new Object[]{ request.getMethod(), theLinkInfo });
            resp = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        }

        // Null when getAppList has already written the response.
        if (resp != null)
        {
            response.getWriter().write(resp);
            response.getWriter().flush();
        }

        LOGGER.exiting(CLS, "processRequest"); //$NON-NLS-1$
    }

    /**
     * Generates the application list as a JSON array of the application descriptors.
     * @param request servlet request
     * @param response servlet response
     * @exception javax.servlet.ServletException if a servlet-specific error occurs
     * @exception java.io.IOException if an I/O error occurs
     */
    protected final void getAppList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        LOGGER.entering(CLS, "getAppList");

        // The initial capacity assumes about 200 chars per descriptor. An empty list gives
        // capacity 0, which the builder grows as needed.
        StringBuilder b = new StringBuilder(200*jsonAppDescriptorList.size());
        b.append('[');
        for (String descr : jsonAppDescriptorList)
        {
            b.append(descr).append(',');
        }
        // Strips the trailing comma, so two entries give "[{a},{b}]". With no entries the last
        // char is '[', so the output is "[]".
        if (b.charAt(b.length()-1) == ',')
        {
            b.setLength(b.length()-1); // remove last ','
        }
        b.append(']');

        String out = b.toString();
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.logp(Level.FINE, CLS, "getAppList", out); //$NON-NLS-1$
        }

        // Must come before getWriter(), otherwise the servlet container ignores the charset.
        response.setContentType("application/json; charset=UTF-8"); //$NON-NLS-1$
        response.getWriter().write(out);
        response.getWriter().flush();

        LOGGER.exiting(CLS, "getAppList"); //$NON-NLS-1$
    }
}
