import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.context.DefaultContext;
import com.seldabex.common.xml.XmlHelper;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The README's example: reads the application configuration into a DefaultContext, which runs its
 * initializers, then calls the configured PCML program "orders" (a PcmlRequest) and prints the
 * response. The stand-in host of stubs/ must be running.
 */
public class CallOrders {
    public static void main(String[] args) throws Exception {
        Hashtable inits = new Hashtable();
        inits.put("system.environment", "dev");
        inits.put("system.configuration", "seldabex-app.xml");
        DefaultContext context = new DefaultContext();
        context.init(inits);

        String order = "<order customer='ACME' ref='r-17'><item sku='A1' qty='2'/><item sku='B2' qty='5'/></order>";
        Hashtable input = new Hashtable();
        input.put("xml", DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(order.getBytes("UTF-8"))).getDocumentElement());

        Hashtable output = AS400Helper.callPcml(context, "orders", input);
        XmlHelper.dumpXML((Element) output.get("response"), System.out);
        System.exit(0);
    }
}
