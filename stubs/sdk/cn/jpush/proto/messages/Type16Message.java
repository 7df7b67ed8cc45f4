// Stand-in for the JPush client SDK's protobuf message Type16Message (its fields are not used here).
package cn.jpush.proto.messages;

public class Type16Message {
}
