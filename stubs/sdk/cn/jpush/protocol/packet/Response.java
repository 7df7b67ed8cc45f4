// Stand-in for the JPush client SDK's protocol: a response from the push server.
package cn.jpush.protocol.packet;

public abstract class Response {
}
