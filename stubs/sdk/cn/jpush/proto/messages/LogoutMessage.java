// Stand-in for the JPush client SDK's protobuf message LogoutMessage (its fields are not used here).
package cn.jpush.proto.messages;

public class LogoutMessage {
}
