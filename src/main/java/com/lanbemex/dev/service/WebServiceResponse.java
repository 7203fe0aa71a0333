/*
 * Callback pair through which WebService reports each request's unwrapped reply or its error
 * message.
 */
package com.lanbemex.dev.service;

/*****************************************************/
public interface WebServiceResponse
/*****************************************************/
{
	void onSuccess(String strResponse, String strAction);
	void onFailure(String strError);
}
