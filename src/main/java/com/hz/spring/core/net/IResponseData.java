package com.hz.spring.core.net;

/**
 * 所有接口返回数据的类型，由DataParser按字段名填充
 */
public interface IResponseData {
}
