/*
 * Declares two lookups keyed by one productType string, returning lists of SelectProductBean and
 * ProblemBean; the package is spelled sevice, and imports must match that spelling.
 */
package com.lansaza.communication.skProduct.sevice;

import java.util.List;

import com.lansaza.communication.skProduct.model.ProblemBean;
import com.lansaza.communication.skProduct.model.SelectProductBean;

/**
 * 产品介绍
 */
public interface SkProduct {

	List<SelectProductBean> selectProductAction(String productType);

	List<ProblemBean> selectProductDetails(String productType);
}
