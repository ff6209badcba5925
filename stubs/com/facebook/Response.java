/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): the answer to a
 * Request.
 */
package com.facebook;

/**
 * Empty, unlike the SDK's Response, which carries the graph object and any error.
 */
public class Response {
}
