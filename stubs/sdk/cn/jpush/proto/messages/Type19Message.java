// Stand-in for the JPush client SDK's protobuf message Type19Message (its fields are not used here).
package cn.jpush.proto.messages;

public class Type19Message {
}
