// Stand-in for the JPush client SDK's protobuf message LoginMessage (its fields are not used here).
package cn.jpush.proto.messages;

public class LoginMessage {
}
