/*
 * Stand-in for the product catalogue service (产品介绍, com.lansaza.communication.skProduct.sevice.SkProduct) behind
 * MainImpl; the catalogue (products, the all-in-one package, defaults) is read from data/products.json and serves the
 * login stand-in and MainExtras. No app code calls the service's own two operations, which throw
 * UnsupportedOperationException.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.skProduct.model.ProblemBean;
import com.lansaza.communication.skProduct.model.SelectProductBean;
import com.lansaza.communication.skProduct.sevice.SkProduct;

import java.util.List;

import standin.StandIns;

public class SkProductStandIn implements SkProduct {

    /** A product: what the client shows (ServBean) and how it is cancelled by SMS. */
    static final class Product extends ServBean {
        String spNum, zxKey;
    }

    static final class Catalogue {
        Product all;
        List<String> defaults, customOrderSegments;
        List<Product> products;
    }

    private static final Gson GSON = new Gson();
    private static Catalogue catalogue;

    static synchronized Catalogue catalogue() {
        if (catalogue == null) {
            catalogue = GSON.fromJson(StandIns.data("products.json"), Catalogue.class);
        }
        return catalogue;
    }

    /** The product (or the package) of a code, or null. */
    static Product product(String code) {
        for (Product p : catalogue().products) {
            if (p.getC_code().equalsIgnoreCase(String.valueOf(code))) {
                return p;
            }
        }
        return catalogue().all.getC_code().equalsIgnoreCase(String.valueOf(code)) ? catalogue().all : null;
    }

    /** A client ServBean copied from a catalogue entry. */
    static ServBean serv(Product p) {
        return GSON.fromJson(GSON.toJson(p), ServBean.class);
    }

    @Override
    public List<SelectProductBean> selectProductAction(String productType) {
        throw new UnsupportedOperationException("selectProductAction");
    }

    @Override
    public List<ProblemBean> selectProductDetails(String productType) {
        throw new UnsupportedOperationException("selectProductDetails");
    }
}
