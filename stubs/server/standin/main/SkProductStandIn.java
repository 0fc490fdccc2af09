/*
 * Stand-in for the product catalogue service (产品介绍, com.lansaza.communication.skProduct.sevice.SkProduct) behind
 * MainImpl; the catalogue (products, the all-in-one package, defaults) is read from data/products.json.
 */
package standin.main;

import com.google.gson.Gson;
import com.lansaza.communication.login.model.ServBean;
import com.lansaza.communication.skProduct.model.ProblemBean;
import com.lansaza.communication.skProduct.model.SelectProductBean;
import com.lansaza.communication.skProduct.sevice.SkProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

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

    /** One bean per product of the type (a product code), every product when no type is given. */
    private static <T> List<T> each(String type, Supplier<T> bean) {
        List<T> out = new ArrayList<>();
        for (Product p : catalogue().products) {
            if (type == null || type.trim().isEmpty() || p.getC_code().equalsIgnoreCase(type.trim())) {
                out.add(bean.get());
            }
        }
        return out;
    }

    @Override
    public List<SelectProductBean> selectProductAction(String productType) {
        return each(productType, SelectProductBean::new);
    }

    @Override
    public List<ProblemBean> selectProductDetails(String productType) {
        return each(productType, ProblemBean::new);
    }
}
